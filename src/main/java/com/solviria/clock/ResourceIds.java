/*
 * Holds four fixed integer tables as public static final arrays for other code to index: twenty
 * thumbnail entries, two preview entries, twenty-one styleable attribute entries and one icon
 * entry.
 */
package com.solviria.clock;

public final class ResourceIds {
    public static final int[] thumbnailIds = { 2130838098, 2130838099, 2130838100, 2130838101, 2130838102, 2130838103, 2130838104, 
        2130838106, 2130838107, 2130838108, 2130838109, 2130838110, 2130838111, 2130838112, 2130838113, 2130838114, 
        2130838115, 2130838117, 2130838118, 2130838119 };
    public static final int[] previewIds = { 2130838105, 2130838116 };
    public static final int[] styleableAttrs = { 16842766, 16842927, 2130838177, 2130838178, 2130838179, 2130838180, 2130838181, 
        2130838182, 2130838183, 2130838184, 2130838185, 2130838186, 2130838187, 2130838188, 2130838189, 2130838190, 
        2130838191, 2130838192, 2130838193, 2130838194, 2130838195 };
    public static final int[] iconIds = { 2130837869 };
}
