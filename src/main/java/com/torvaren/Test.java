package com.torvaren;

/**
 * The element type of Its.test(List).
 */
public class Test {
}
