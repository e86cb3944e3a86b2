/*
 * An empty class with no fields or methods.
 */
package com.ixletro.app.ixletro.ui.aid;

public class PlayerMenuAdapter {
}
