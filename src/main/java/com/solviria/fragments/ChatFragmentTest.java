package com.solviria.fragments;

/**
 * The chat list's state that ChatAdapter reads: the id of the person whose row shows a newly
 * arrived message in bold, and that message.
 */
public class ChatFragmentTest {
    public static String bold = "";
    public static String boldMessage = "";
}
