/*
 * ONE to FIVE are the layout counts that AvatarLayout.create switches on.
 */
package avatarlayout;

/**
 * 头像布局类型
 */

public interface AvatarLayoutConstants {

    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int FIVE = 5;

    int BASE_SIZE = 100;
    int MAX_SIZE = 200;
}
