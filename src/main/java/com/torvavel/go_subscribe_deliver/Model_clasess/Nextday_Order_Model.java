/*
 * Holds one order row for display as plain strings, with getters and setters and no other logic.
 */
package com.torvavel.go_subscribe_deliver.Model_clasess;

/**
 * One order row (a buy-once order or a subscription) of a customer's orders of a day.
 */
public class Nextday_Order_Model {
    /**
     * Every value is a String kept exactly as set, with no parsing: qty, order_qty, price and
     * delivery_boy_incentive must be converted before any arithmetic, and each field is null until
     * its setter runs, so readers must cope with null.
     */
    private String subs_id, product_name, product_image, unit, qty, price, order_qty, user_name, user_phone, address, delivery_boy_incentive, delivery_date, order_type, sub_status;

    public String getSubs_id() {
        return subs_id;
    }

    public void setSubs_id(String subs_id) {
        this.subs_id = subs_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder_qty() {
        return order_qty;
    }

    public void setOrder_qty(String order_qty) {
        this.order_qty = order_qty;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDelivery_boy_incentive() {
        return delivery_boy_incentive;
    }

    public void setDelivery_boy_incentive(String delivery_boy_incentive) {
        this.delivery_boy_incentive = delivery_boy_incentive;
    }

    /**
     * delivery_date is kept as text, not as a date, so it shows in whatever format it was stored
     * in.
     */
    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    /**
     * order_type and sub_status are free text; nothing here limits them to known values, so any
     * comparison elsewhere must match the exact text.
     */
    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getSub_status() {
        return sub_status;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }
}
