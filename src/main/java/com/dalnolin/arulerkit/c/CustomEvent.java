package com.dalnolin.arulerkit.c;

/**
 * An event handed to a node through Node.onEvent. Nothing in the kit sends one: Node's own
 * onEvent ignores it.
 */
public class CustomEvent {
}
