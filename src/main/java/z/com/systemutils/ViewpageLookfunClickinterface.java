/*
 * Callback for a tapped carousel image, given its page index counted from zero.
 */
package z.com.systemutils;

/**
 * 轮播图片点击回调，参数为图片位置
 */
public interface ViewpageLookfunClickinterface {
    void returnclick(int data);
}
