package com.melrodor.android360.activities;

/**
 * Main-looper task forwarding to the superclass top-toast method.
 */
class BlogPostActivity_$2
  implements Runnable
{
  final BlogPostActivity_ activity;
  final String text;

  BlogPostActivity_$2(BlogPostActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run()
  {
      BlogPostActivity_.superShowAlriZaToastTop(this.activity, this.text);
  }
}
