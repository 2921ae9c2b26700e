package com.velvetra.mitid;

/** A row of the company lists, with the fields of a companyDetails record. */
public class companyDetailsPojo extends companyDetails {
}
