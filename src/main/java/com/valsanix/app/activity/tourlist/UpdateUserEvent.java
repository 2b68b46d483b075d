/*
 * Carries an optional contest tour token as an event; the no-argument form leaves it null.
 */
package com.valsanix.app.activity.tourlist;

public class UpdateUserEvent {

    private String contest_tour_token;

    public UpdateUserEvent(){
        
    }

    public UpdateUserEvent(String contest_tour_token){
        this.contest_tour_token = contest_tour_token;
    }

    public String getContest_tour_token(){
        return contest_tour_token;
    }
}
