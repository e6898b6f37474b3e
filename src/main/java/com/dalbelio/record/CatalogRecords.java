package com.dalbelio.record;

/**
 * Catalog feed of CatalogFeedRequest; no field is read (DPCatalogRecords holds the entries in use).
 */
public class CatalogRecords
{
}
