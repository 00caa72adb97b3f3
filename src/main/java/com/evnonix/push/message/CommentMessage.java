/*
 * Order message built for types 34, 41 and 42.
 */
package com.evnonix.push.message;

public class CommentMessage extends OrderRelationMessage {
}
