package app.htmltext;

import java.awt.Component;

/**
 * 동작 없는 빈 Component
 * @see java.awt.Component
 */
final class PlaceholderComponent extends Component {}
