/*
 * Mutable holder for a venue's id and name, a type id and a latitude/longitude pair. It does no
 * validation. ToActCreate keeps one instance of it as shared state.
 */
package org.quavoto.matrix.plugin.social.bean;

public class ActCreate {
  
    private int ktvId;
    private int typeId;
    private String ktvName;
    /**
     * Latitude and longitude stay 0.0 until set, and that default reads the same as a real zero
     * coordinate.
     */
    private double latitude;
    private double longitude;

    
    public int getKtvId() {
        return ktvId;
    }
    public void setKtvId(int ktvId) {
        this.ktvId = ktvId;
    }
    public int getTypeId() {
        return typeId;
    }
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
     public String getKtvName() {
        return ktvName;
    }
    public void setKtvName(String ktvName) {
        this.ktvName = ktvName;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    
    
}
