/*
 * Holds one string, read and written through the registration_active accessors, though the field
 * is named message.
 */
package com.landetia.freestufftimes.model;

public class AnotherDemo {

    String message;

    public String getRegistration_active() {
        return message;
    }

    public void setRegistration_active(String registration_active) {
        this.message = registration_active;
    }
}
