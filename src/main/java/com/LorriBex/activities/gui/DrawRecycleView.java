/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.LorriBex.activities.gui;

public class DrawRecycleView
{
}
