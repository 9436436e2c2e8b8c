/*
 * Body type of the profile_logo call, holding one organisation_logo string.
 */
package com.landetia.freestufftimes.model;

public class DemoClass {



    String organisation_logo;

    public String getOrganisation_logo() {
        return organisation_logo;
    }

    public void setOrganisation_logo(String organisation_logo) {
        this.organisation_logo = organisation_logo;
    }
}
