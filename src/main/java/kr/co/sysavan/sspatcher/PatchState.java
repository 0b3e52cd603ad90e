/*
 * The steps changeState can post; each maps to one runnable.
 */
package kr.co.sysavan.sspatcher;

enum PatchState { StateCheckAirplainMode, StateCheckFileAndDownload, StateEnd }
