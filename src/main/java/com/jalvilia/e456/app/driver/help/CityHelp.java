/*
 * Declares an empty public helper class with no members.
 */
package com.jalvilia.e456.app.driver.help;

public class CityHelp {
}
