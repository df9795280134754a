package com.teltenor.cleaner;

import mobi.think.quic.boost.cleaner.R;

/**
 * Resource arrays that views read their XML attributes with.
 */
public final class ResourceIds {

    public static final class Styleable {
        /**
         * Index 0 icon, 1 description, 2 title.
         */
        public static final int[] FlippableView = R.styleable.FlippableView;
    }
}
