/*
 * Plain holder for the user-state answer: a string state, plus ticket and point counts as ints
 * that stay 0 when the server leaves them out. MainViewModel copies all three into its observable
 * fields.
 */
package com.braledor.traffic.haikou.data.entity;

/**
 * The user's state ("1" usable), tickets and points.
 */
public class UserStateEntity {

    private String userState;
    private int ticket;
    private int point;

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
