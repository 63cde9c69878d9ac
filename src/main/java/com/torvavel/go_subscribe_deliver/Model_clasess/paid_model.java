/*
 * One collection record as plain strings with getters and setters; it has no logic of its own.
 */
package com.torvavel.go_subscribe_deliver.Model_clasess;

/**
 * One collection request of a customer, as the collection lists and the cash collection show it.
 */
public class paid_model {
    /**
     * Fields left unset stay null: Today_Orders_Fragment fills only user_id, user_name and
     * user_phone, while cashcolletcion_fragment fills all nine, so code that reads a model must
     * know which screen built it.
     */
    private String user_id, user_name, user_phone, user_email, address, request_id, status, date_of_collection, amount;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_of_collection() {
        return date_of_collection;
    }

    public void setDate_of_collection(String date_of_collection) {
        this.date_of_collection = date_of_collection;
    }

    /**
     * The amount is returned as stored text, so summing amounts means parsing each one first.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
