/*
 * Declares an empty class with no fields or methods.
 */
package com.jalvilia.test.service;

public class SoundService {
}
