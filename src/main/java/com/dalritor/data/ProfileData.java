/*
 * Holds the current city, province and picture-loading flag. The default constructor keeps 北京 for
 * both places and false for the flag.
 */
package com.dalritor.data;

public class ProfileData {
  private String city = "北京"; // 当前城市
  private String province = "北京"; // 当前省
  private boolean isloadPic = false;  // 当前是否加载图片

  public ProfileData() {
  
  }

  /**
   * Stores the three values as given, null included, replacing every default.
   */
  public ProfileData(String city, String prov, boolean isloadPic) {
    this.city = city;
    this.province = prov;
    this.isloadPic = isloadPic;
  }

  public String getCity() {
    return city;
  }

  /**
   * The Prov getter and setter read and write the province field.
   */
  public String getProv() {
    return province;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setProv(String prov) {
    this.province = prov;
  }
  
  public boolean isloadPic() {
    return isloadPic;
  }

  public void setisloadPic(boolean isloadPic) {
    this.isloadPic = isloadPic;
  }
}
