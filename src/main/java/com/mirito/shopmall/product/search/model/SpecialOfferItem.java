/*
 * Names one special-offer category and pairs it with an int type code. The values are set by the
 * constructor and can be changed through the setters. toString prints both.
 */
package com.mirito.shopmall.product.search.model;

public class SpecialOfferItem {
   private String name;
   private int type;

   public SpecialOfferItem(String name, int type) {
      this.name = name;
      this.type = type;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   @Override
   public String toString() {
      return "SpecialOfferItem{" +
              "name='" + name + '\'' +
              ", type=" + type +
              '}';
   }
}
