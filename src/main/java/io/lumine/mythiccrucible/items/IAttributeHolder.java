/*
 * Empty marker interface: it declares no methods, so implementing it requires nothing.
 */
package io.lumine.mythiccrucible.items;

public interface IAttributeHolder {}
