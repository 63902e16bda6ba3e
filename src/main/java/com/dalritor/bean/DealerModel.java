/*
 * Serializable dealer record whose equality and hash depend only on dealer_name, so two records
 * with the same name but a different dealer_id or city count as equal and collapse into one entry
 * in a HashSet.
 */
package com.dalritor.bean;

import java.io.Serializable;

public class DealerModel implements Serializable{
    private String dealer_name;
    private String city;
    private String dealer_id;

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(String dealer_id) {
        this.dealer_id = dealer_id;
    }
    @Override
    public int hashCode() {
        return dealer_name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // The other object's class must be exactly DealerModel, so a subclass instance never
        // compares equal.
        return this == o || o.getClass() == DealerModel.class && ((DealerModel) o).dealer_name.equals(this.dealer_name);
    }
}
