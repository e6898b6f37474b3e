package com.dalbelio.record;

/**
 * Reply of adding an item to the cart; no field is read.
 */
public class CartAddRecord
{
}
