package com.elnoren.mobile.group;

/**
 * What the signed-in user may do with a topic's or notice's replies.
 */
public class OperationAuth {
}
