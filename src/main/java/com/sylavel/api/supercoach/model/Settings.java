/*
 * Top-level settings object; each part is filled from the key that matches its field name.
 */
package com.sylavel.api.supercoach.model;

/**
 * The game settings: competition state, rules and texts.
 */
public class Settings
{
    public SettingsCompetition competition;
    public SettingsGame        game;
    public SettingsContent     content;
    public SettingsSystem      system;
}
