/*
 * Declares an account class with no fields or methods.
 */
package com.sdk.account;

public class AccountManager {
}
