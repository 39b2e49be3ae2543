package com.gallelio.model;

/**
 * Posted on FolioActivity.BUS when a display setting changes.
 */
public class ReloadData {
}
