package com.cz.wakkaa.utils.VedioUtil.inteface;

import java.util.List;

/**
 * A source of media items, read in one go.
 */
public interface AbstructProvider {

    List<?> getList();
}
