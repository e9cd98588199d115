package com.velbedex.wadesport.app.model;

/**
 * One bookable hour (18-23) of site num, with the fields of BeforeDawn.
 */
public class Night extends BeforeDawn {
}
