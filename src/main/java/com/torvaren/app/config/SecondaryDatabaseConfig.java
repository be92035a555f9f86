/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package com.torvaren.app.config;

public class SecondaryDatabaseConfig {
}
