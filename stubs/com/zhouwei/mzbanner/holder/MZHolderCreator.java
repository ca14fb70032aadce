/*
 * Stand-in for MZBannerView's MZHolderCreator (com.zhouwei.mzbanner): gives the banner a new holder
 * for each page. Nothing is left out.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
