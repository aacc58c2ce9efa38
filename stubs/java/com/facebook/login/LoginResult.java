package com.facebook.login;

/**
 * Stands in for the Facebook SDK's LoginResult: what a successful login hands its callback.
 */
public class LoginResult {
}
