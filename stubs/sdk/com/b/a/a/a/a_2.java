package com.b.a.a.a;

/**
 * Stand-in for the NDEF parser library's parsed record; a plain instance is a record of a kind the
 * app does not use.
 */
public class a_2 {
}
