package com.dalbelio.record;

/**
 * Home feed; it has the home slider's shape.
 */
public class HomeRecords extends SliderRecords
{
}
