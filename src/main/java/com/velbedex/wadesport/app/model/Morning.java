package com.velbedex.wadesport.app.model;

/**
 * One bookable hour (6-11) of site num, with the fields of BeforeDawn.
 */
public class Morning extends BeforeDawn {
}
