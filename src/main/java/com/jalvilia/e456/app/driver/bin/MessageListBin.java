/*
 * Declares a public class with no fields or methods.
 */
package com.jalvilia.e456.app.driver.bin;

public class MessageListBin {
}
