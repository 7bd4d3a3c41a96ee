/*
 * Plain holder for a city id and name, stored in preferences by UserService.
 */
package com.veltarix.youjiayuer.pojo;

public class City {
    public int id;
    public String name;
}
