package com.elnoren.study.contacts;

/**
 * The people picked for a new chat.
 */
public class SelPersonInfo {
}
