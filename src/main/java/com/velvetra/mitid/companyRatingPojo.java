package com.velvetra.mitid;

/** A row of the review lists, with the fields of a companyRating record. */
public class companyRatingPojo extends companyRating {
}
