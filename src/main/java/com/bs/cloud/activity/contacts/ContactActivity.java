/*
 * Declares an empty public class with no fields or methods.
 */
package com.bs.cloud.activity.contacts;

public class ContactActivity {
}
