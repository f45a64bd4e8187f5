/*
 * Static holder for the contacts picked last, written by ContactSelectActivity when the user
 * confirms.
 */
package app.main.contacts.select.data;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;

/**
 * The contacts picked last, shared between the contact picker and the screen that opened it.
 */
public class ContactSelection {
    private static ArrayList<ContactPersonInfo> selectedContacts = new ArrayList<>();

    public static void setSelectedContacts(ArrayList<ContactPersonInfo> contacts) {
        // Keeps the passed list itself, replacing the previous one.
        selectedContacts = contacts;
    }
}
