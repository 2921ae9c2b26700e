package com.velvetra.mitid;

/** A row of the student lists, with the fields of a studentDetails record. */
public class studentDetailsPojo extends studentDetails {
}
