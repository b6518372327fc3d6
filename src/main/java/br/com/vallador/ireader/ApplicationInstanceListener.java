/*
 * Callback contract: one method taking no arguments and returning nothing.
 */
package br.com.vallador.ireader;

public interface ApplicationInstanceListener
{
   void newInstanceCreated();
}
