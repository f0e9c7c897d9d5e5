package com.dralatix.quickstart.model;

/**
 * A section header item of a mixed in-memory result list; not a table row.
 */
public class Header {
}
