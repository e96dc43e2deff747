/*
 * Declares no members, so it carries no state or behavior.
 */
package com.sohu.qianfan.ui.view;

class EmptyPlaceholder {
}
