/*
 * Snaps dragged objects to the centre of a view along each axis, and snaps rotation to multiples
 * of 90 degrees, while showing a guide line overlay near the centre. init must run first: it
 * stores the view size and attaches a CenterLineView to the root, and getCorrectX, getCorrectY and
 * onKeyUp all dereference that line view. For each move event, callers pass the proposed offset
 * through getCorrectX or getCorrectY and apply the returned value instead. Each axis keeps its own
 * snapped flag and absorbed-offset total across calls. getCorrectAngle keeps a countdown that
 * holds rotation after a snap.
 */
package com.calnonex.component.base.component.adsorption;

import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 吸附管理类（位移吸附、角度吸附）
 */
public class AdsorptionManager {

    private CenterLineView mCenterLineView;

    private ViewGroup mRootView;

    //视图宽度
    private int mViewWidth;
    //视图高度
    private int mViewHeight;
    //中心点X坐标
    private int mCenterX;
    //中心点Y坐标
    private int mCenterY;

    //X方向吸附模式是否激活
    private boolean mKeepXEnable;
    //Y方向吸附模式是否激活
    private boolean mKeepYEnable;
    //X方向吸附模式下累计的偏移量
    private float mKeepXPosition;
    //Y方向吸附模式下累计的偏移量
    private float mKeepYPosition;

    //单个方向offset屏幕的触发范围
    public static final float MOVE_HOLDER = 20f;
    //角度吸附的触发范围
    public static final float RATATE_HOLDER = 5f;

    /**
     * Re-adds the line view only when it has no parent at all, for example after something removed
     * it from the root. A view still attached elsewhere is left alone.
     */
    private void checkParent() {
        //添加辅助线（需要放在其他view的上方）
        if (mCenterLineView != null && mCenterLineView.getParent() == null) {
            mRootView.addView(mCenterLineView);
        }
    }

    public static final int WAIT_TIMES = 15;
    private int mWaitTimes = 0;


    /**
     * 角度接近90度的整数倍时吸附，吸附后等待WAIT_TIMES次再继续旋转
     */
    public float getCorrectAngle(float curRotate0To360, float rotateOffset) {
        // During the countdown every offset is discarded rather than stored. The angle stays on
        // the snapped value for the next WAIT_TIMES calls.
        if (mWaitTimes > 0) {
            mWaitTimes--;
            return 0;
        }
        // Gives the distance past the last multiple of 90 after applying the offset. The +360
        // keeps the sum non-negative as long as it is at least -360. Example of a
        // counter-clockwise snap: current 93, offset -2 gives 91 % 90 = 1, which is under 5, so
        // the offset becomes -3 and the result lands on 90.
        float nearAngle = (curRotate0To360 + rotateOffset + 360) % 90;
        if (rotateOffset < 0) {
            if (nearAngle < RATATE_HOLDER) {
                rotateOffset = rotateOffset - nearAngle;
                mWaitTimes = WAIT_TIMES;
            }
        } else if (rotateOffset > 0) {
            // Example of a clockwise snap: current 84, offset +3 gives 87, which is above 85, so
            // the offset becomes 3 + 90 - 87 = 6 and the result lands on 90.
            if (nearAngle > (90 - RATATE_HOLDER)) {
                rotateOffset = rotateOffset + 90 - nearAngle;
                mWaitTimes = WAIT_TIMES;
            }
        }
        return rotateOffset;
    }


    public float getCorrectX(float curCenterX, float xOffset) {
        return getCorrectValue(curCenterX, xOffset, true);
    }

    public float getCorrectY(float curCenterY, float yOffset) {
        return getCorrectValue(curCenterY, yOffset, false);
    }

    /**
     * 获取对应轴的拖动调整之后的offset
     *
     * @param curCenter 中心点坐标
     * @param offset    偏移量
     * @param isWidth   isWidth是宽度方向offset，否则是高度方向offset
     * @return 计算后的offset
     */
    private float getCorrectValue(float curCenter, float offset, boolean isWidth) {
        // While snapped, incoming offsets are absorbed and the call returns 0 until their running
        // total reaches 20 either way. The absorbed total is never paid back; movement simply
        // resumes with the offset of the call that breaks out.
        if ((isWidth ? mKeepXEnable : mKeepYEnable) && ((isWidth ? mKeepXPosition : mKeepYPosition) > -MOVE_HOLDER && (isWidth ? mKeepXPosition : mKeepYPosition) < MOVE_HOLDER)) {
            //吸附模式
            if (isWidth) {
                mKeepXPosition += offset;
            } else {
                mKeepYPosition += offset;
            }
            return 0;

        } else if ((offset > 0 && offset < 0.5) || (offset > -0.5 && offset < 0)) {
            //减速带模式：偏移量过小时不移动
            return 0;
        }

        // The half size uses integer division. Moving forward into the 20-pixel band below the
        // centre, the offset is stretched to land exactly on it. Example: width 1000, centre 470,
        // offset 15 gives 485, which lies in (480, 500), so the offset becomes 15 + 500 - 485 =
        // 30.
        if (offset > 0 && (curCenter + offset) < (isWidth ? mViewWidth / 2 : mViewHeight / 2) && (curCenter + offset) > ((isWidth ? mViewWidth / 2 : mViewHeight / 2) - MOVE_HOLDER)) {
            offset = offset + (isWidth ? mViewWidth / 2 : mViewHeight / 2) - (curCenter + offset);
            if (isWidth) {
                mKeepXEnable = true;
            } else {
                mKeepYEnable = true;
            }

        } else if (offset < 0 && (curCenter + offset) > (isWidth ? mViewWidth / 2 : mViewHeight / 2) && (curCenter + offset) < ((isWidth ? mViewWidth / 2 : mViewHeight / 2) + MOVE_HOLDER)) {
            // Mirror case for moving backward into the band above the centre. The offset is
            // shortened so the object lands exactly on half the size.
            offset = offset - ((curCenter + offset) - (isWidth ? mViewWidth / 2 : mViewHeight / 2));
            if (isWidth) {
                mKeepXEnable = true;
            } else {
                mKeepYEnable = true;
            }
        } else {
            // A move that does not enter the band clears the snap, so the next call returns its
            // offset normally.
            if (isWidth) {
                mKeepXEnable = false;
            } else {
                mKeepYEnable = false;
            }
        }
        // Every call that reaches this point restarts the absorbed total from zero.
        if (isWidth) {
            mKeepXPosition = 0;
        } else {
            mKeepYPosition = 0;
        }

        //添加辅助线（需要放在其他view的上方）
        checkParent();

        //显示辅助线（逻辑和拖动调整一样）
        if ((curCenter + offset) > ((isWidth ? mViewWidth / 2 : mViewHeight / 2) - MOVE_HOLDER) && (curCenter + offset) < ((isWidth ? mViewWidth / 2 : mViewHeight / 2) + MOVE_HOLDER)) {
            // The guide shows whenever the new centre is within 20 pixels on either side, whatever
            // the direction. The X axis shows the vertical line and the Y axis the horizontal one.
            mCenterLineView.bringToFront(); //置顶
            if (isWidth) {
                mCenterLineView.setVerticalLineEnable(true);
            } else {
                mCenterLineView.setHorizontalLineEnable(true);
            }
            mCenterLineView.invalidate();
        } else {
            if (isWidth)
                mCenterLineView.setVerticalLineEnable(false);
            else {
                mCenterLineView.setHorizontalLineEnable(false);
            }
            mCenterLineView.invalidate();
        }
        return offset;
    }

    /**
     * 初始化辅助线（外部调用）
     *
     * @param mRootView 要添加辅助线的rootview
     */
    public void init(ViewGroup mRootView) {
        // Uses the root's current size, which is 0 by 0 if the root has not been laid out yet.
        init(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                mRootView.getWidth(), mRootView.getHeight());
    }

    /**
     * 初始化辅助线（外部调用）
     *
     * @param mRootView       要添加辅助线的rootview
     * @param centerLineViewP 辅助line布局参数
     * @param mViewWidth      视图宽度
     * @param mViewHeight     视图高度
     */
    public void init(ViewGroup mRootView, ViewGroup.LayoutParams centerLineViewP, int mViewWidth, int mViewHeight) {
        this.mViewWidth = mViewWidth;
        this.mViewHeight = mViewHeight;
        this.mRootView = mRootView;
        // A new line view is made when there is none, or when the existing one is not a child of
        // this root. A line view already in this root is kept as is.
        if (this.mCenterLineView == null || (mCenterLineView != null && mCenterLineView.getParent() != this.mRootView)) {
            //准备辅助线
            this.mCenterLineView = new CenterLineView(this.mRootView.getContext());
            this.mRootView.addView(mCenterLineView, centerLineViewP);
        }
    }


    /**
     * Hides both guides, whichever axis showed them.
     */
    public void onKeyUp(MotionEvent event) {
        //取消辅助线
        mCenterLineView.setHorizontalLineEnable(false);
        mCenterLineView.setVerticalLineEnable(false);
        mCenterLineView.invalidate();
    }
}
