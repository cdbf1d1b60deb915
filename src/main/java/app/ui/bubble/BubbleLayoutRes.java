/*
 * Maps the BubbleLayout attribute names to positions in the BubbleLayout id array, so code reading
 * styled attributes can look values up by index. Each constant N names the attribute whose id sits
 * at BubbleLayout[N]. The 22 index constants, 0 through 21, cover all 22 entries of the array.
 */
package app.ui.bubble;

public final class BubbleLayoutRes {

  /**
   * Indices follow the names in sorted order, matching the order of ids in the array below.
   */
  public static final int BubbleLayout_bubbleArrowDownLeftRadius = 0;

  public static final int BubbleLayout_bubbleArrowDownRightRadius = 1;

  public static final int BubbleLayout_bubbleArrowTopLeftRadius = 2;

  public static final int BubbleLayout_bubbleArrowTopRightRadius = 3;


  public static final int BubbleLayout_bubbleBgRes = 4;


  public static final int BubbleLayout_bubbleBorderColor = 5;


  public static final int BubbleLayout_bubbleBorderSize = 6;


  public static final int BubbleLayout_bubbleColor = 7;


  public static final int BubbleLayout_bubbleLeftDownRadius = 8;


  public static final int BubbleLayout_bubbleLeftTopRadius = 9;


  public static final int BubbleLayout_bubblePadding = 10;


  public static final int BubbleLayout_bubbleRadius = 11;


  public static final int BubbleLayout_bubbleRightDownRadius = 12;


  public static final int BubbleLayout_bubbleRightTopRadius = 13;


  public static final int BubbleLayout_lookAt = 14;


  public static final int BubbleLayout_lookLength = 15;


  public static final int BubbleLayout_lookPosition = 16;


  public static final int BubbleLayout_lookWidth = 17;


  public static final int BubbleLayout_shadowColor = 18;


  public static final int BubbleLayout_shadowRadius = 19;


  public static final int BubbleLayout_shadowX = 20;


  public static final int BubbleLayout_shadowY = 21;


  /**
   * Order is binding: inserting or reordering an id shifts every index after it, so the constants
   * must change with it. For example, BubbleLayout_lookAt = 14 selects the fifteenth id here.
   */
  public static final int[] BubbleLayout = {
    2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130969342, 2130969343, 2130969344, 2130969345, 2130969623, 2130969638, 2130969641, 2130969642
  };

}
