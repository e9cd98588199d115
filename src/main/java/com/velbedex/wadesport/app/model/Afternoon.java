package com.velbedex.wadesport.app.model;

/**
 * One bookable hour (12-17) of site num, with the fields of BeforeDawn.
 */
public class Afternoon extends BeforeDawn {
}
