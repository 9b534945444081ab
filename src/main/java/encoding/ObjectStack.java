/*
 * Fixed-capacity array stack used by the expression parser; top is -1 when empty.
 */
package encoding;

class ObjectStack{
 Object[] items;
 int top;
 final BooleanExpression owner;
 ObjectStack( BooleanExpression owner, int size ) {
  this.owner = owner;
  this.items = new Object[ size ];
  this.top = -1;
 }
 /**
  * Indexes from the bottom, so callers can read pushed items in push order.
  */
 final Object itemAt( int index )
 {
  return this.items[ index ];
 }
 final void push( final Object item )
 {
  this.items[ ++ this.top ] = item;
 }
 final Object peek(  )
 {
  return this.items[ this.top ];
 }
 final Object pop(  )
 {
  this.top --;
  return this.items[ this.top + 1 ];
 }

}
