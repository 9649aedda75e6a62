/*
 * Holds one prize name and count; toString renders them as two labelled lines, prize (奖品) first
 * and quantity (数量) second, separated by a newline.
 */
package com.rendabex.sdk;

public final class PrizeItem{
    public String prizeName;
    public int count;

    public PrizeItem(StandardPrizeRequest request) {
    }

    @Override
    public final String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append("奖      品  : ").append(this.prizeName).append("\n");
      sb.append("数      量  : ").append(this.count);
      return sb.toString();
    }
  }
