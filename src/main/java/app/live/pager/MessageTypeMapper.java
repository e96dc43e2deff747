/*
 * Collapses many raw message type codes into three groups, so callers only need to branch on
 * system, private or public types; codes outside the listed sets pass through unchanged.
 */
package app.live.pager;

public class MessageTypeMapper {

    /**
     * 公聊类型
     */
    private static final int TYPE_MESSAGE_PUBLIC = 101;
    /**
     * 悄悄话类型
     */
    private static final int TYPE_MESSAGE_PRIVATE = 22;
    /**
     * 系统类型
     */
    private static final int TYPE_MESSAGE_SYSTEM = 30;


    /**
     * 将消息类型归并为公聊、悄悄话或系统类型，其他类型原样返回
     *
     * @param type 消息类型
     * @return Message的type
     */
    public int normalizeType(int type) {
        // Example: 21 and 22 both return 22, 84 returns 101, and an unlisted code such as 5
        // returns 5; the values returned for the groups equal the constants above.
        switch (type) {
            // 系统
            case 30:
                return TYPE_MESSAGE_SYSTEM;
            // 悄悄话
            case 21:
            case 22:
                return TYPE_MESSAGE_PRIVATE;
            // 公聊
            case 3:
            case 4:
            case 7:
            case 9:
            case 11:
            case 14:
            case 25:
            case 47:
            case 51:
            case 55:
            case 56:
            case 65:
            case 84:
            case 86:
            case 98:
            case 101:
            case 103:
            case 104:
            case 106:
            case 107:
            case 108:
            case 110:
            case 111:
                return TYPE_MESSAGE_PUBLIC;
            default:
                return type;
        }

    }
}
