/*
 * Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner): a click on a
 * page, by its position in the list given to setPages. Nothing is left out.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
